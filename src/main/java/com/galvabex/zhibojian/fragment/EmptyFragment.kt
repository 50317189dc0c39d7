package com.galvabex.zhibojian.fragment

import androidx.fragment.app.Fragment

/**
 * The blank page under the centre "+" tab of MyActivity.
 */
class EmptyFragment : Fragment()
