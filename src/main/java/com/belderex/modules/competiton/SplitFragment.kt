/*
 * Shows up to two child fragments side by side in split_layout. Each child is built from a class
 * name and an extras bundle read from this fragment's arguments. onCreate creates each side only
 * when its class-name key is present, then places the children into the left and right containers
 * in a single transaction.
 */
package com.belderex.modules.competiton

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import eu.cyreza.cyreza_wm.R

class SplitFragment : Fragment() {

    var left: Fragment? = null
    var right: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments!!.containsKey("leftClassName")) {
            val className = arguments!!.getString("leftClassName")

            // The extras bundle becomes the child's arguments. If "leftExtras" is absent, the
            // child gets a null bundle.
            left = Fragment.instantiate(
                    context, className, arguments!!.getBundle("leftExtras")
            )
        }

        if (arguments!!.containsKey("rightClassName")) {
            val className = arguments!!.getString("rightClassName")

            right = Fragment.instantiate(
                    context, className, arguments!!.getBundle("rightExtras")
            )
        }

        // This uses the manager that holds this fragment, not its child manager. Arguments and
        // fragmentManager must already be set, or the !! throws.
        val transaction = fragmentManager!!.beginTransaction()

        left?.let { transaction.replace(R.id.left_fragment, it) }
        right?.let { transaction.replace(R.id.right_fragment, it) }

        // This commits even when neither side was set, which gives an empty transaction.
        transaction.commit()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // Because the view is inflated with a null parent, the layout_ attributes on the root of
        // split_layout are not applied against the container.
        return inflater.inflate(R.layout.split_layout, null)
    }
}
