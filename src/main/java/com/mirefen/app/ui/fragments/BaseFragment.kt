/*
 * Gives MainActivity's fragments a view binding that lives as long as the fragment's view: the
 * subclass passes its binding's inflate function, onCreateView inflates through it, and
 * onDestroyView drops it.
 */
package com.mirefen.app.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.mirefen.app.ui.activities.MainActivity

/**
 * A fragment of MainActivity that shows its layout through a view binding. Subclasses fill the
 * views in onViewCreated(savedInstanceState), when binding is set.
 */
abstract class BaseFragment<VB : ViewBinding>(
    private val inflate: (LayoutInflater, ViewGroup?, Boolean) -> VB
) : Fragment() {

    private var _binding: VB? = null
    /**
     * Throws NullPointerException when read before onCreateView or after onDestroyView.
     */
    protected val binding: VB
        get() = _binding!!

    /**
     * Throws ClassCastException when the fragment sits in any other activity.
     */
    protected val mainActivity: MainActivity
        get() = requireActivity() as MainActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attach is false because the fragment manager adds the returned root itself.
        _binding = inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(savedInstanceState)
    }

    abstract fun onViewCreated(savedInstanceState: Bundle?)

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
