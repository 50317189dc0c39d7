package com.galvabex.zhibojian.fragment

import android.os.Bundle

/**
 * One tab of MyOrderActivity: the orders of one order_status ("" = all), from newInstance's
 * arguments.
 */
class OrderStatusFragment : OrderFragment() {

    override fun getMyType(): String = requireArguments().getString("type", "")

    companion object {
        fun newInstance(type: String): OrderStatusFragment {
            val fragment = OrderStatusFragment()
            val args = Bundle()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
