package com.galvabex.zhibojian.fragment

import android.os.Bundle

/**
 * One element-type page of the shop: type "1" in CFragment (all shops), "2" in ShopActivity
 * (filtered by shopId). The values come from newInstance's arguments.
 */
class CFragmentElementFragment : ElementDetailsFragment() {

    override fun getBaseId(): String = requireArguments().getString("baseId", "")

    override fun getFragmentType(): String = requireArguments().getString("type", "")

    override fun getMyShopId(): String = requireArguments().getString("shopId", "")

    companion object {
        fun newInstance(baseId: String, type: String, shopId: String): CFragmentElementFragment {
            val fragment = CFragmentElementFragment()
            val args = Bundle()
            args.putString("baseId", baseId)
            args.putString("type", type)
            args.putString("shopId", shopId)
            fragment.arguments = args
            return fragment
        }
    }
}
