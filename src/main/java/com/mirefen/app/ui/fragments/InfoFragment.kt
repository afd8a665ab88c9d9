package com.mirefen.app.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mirefen.app.App
import com.mirefen.app.R
import com.mirefen.app.databinding.FragmentInfoBinding

class InfoFragment : BaseFragment<FragmentInfoBinding>(FragmentInfoBinding::inflate) {

    override fun onViewCreated(savedInstanceState: Bundle?) {
        binding.fragmentSubtitle.text =
            mainActivity.viewModel.service.value?.currentServer()?.description
        binding.contact.setOnClickListener {
            // SENDTO with a mailto address limits the chooser to email apps; the address is also
            // passed as EXTRA_EMAIL.
            val intent = Intent(
                Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + getString(R.string.contact_email))
            )
            intent.putExtra(
                Intent.EXTRA_EMAIL, arrayOf(getString(R.string.contact_email))
            )
            startActivity(intent)
        }

        // Set before the listener is attached, so the initial value is not written back.
        binding.preferenceAutostart.isChecked = App.preferences.isAutoStartEnabled
        binding.preferenceAutostart.setOnCheckedChangeListener { _, isChecked ->
            App.preferences.isAutoStartEnabled = isChecked
        }


        // A null title leaves the view as the layout defines; an empty one hides it.
        mainActivity.viewModel.service.value?.currentServer()?.copyrightTitle?.let {
            binding.fragmentCopyright.text = it
            binding.fragmentCopyright.visibility =
                if (it.isEmpty()) View.GONE else View.VISIBLE
        }

        val url =
            mainActivity.viewModel.service.value?.currentServer()?.copyrightUrl.takeUnless { it.isNullOrEmpty() }
                ?: getString(R.string.copyright_link)
        binding.fragmentCopyright.setOnClickListener {
            // Failures such as no app able to open the URL are recorded to Crashlytics instead of
            // crashing.
            @Suppress("TooGenericExceptionCaught")
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }
}
