/*
 * Lets the user pick one channel of the current server from a single-choice list and hands the
 * confirmed choice to MainActivity. onCreateDialog takes the server from the activity's view
 * model, labels each channel by bitrate and format and preselects the channel stored in
 * preferences for that server. mChoice carries the selection: set when the dialog is built,
 * updated on each tap and read by the confirm handler. The host activity must be MainActivity,
 * since both the build and the confirm paths cast to it.
 */
package com.mirefen.app.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.mirefen.app.App
import com.mirefen.app.R
import com.mirefen.app.api.dto.Channel
import com.mirefen.app.api.dto.Server
import com.mirefen.app.databinding.DialogChannelSelectBinding
import com.mirefen.app.ui.activities.MainActivity
import timber.log.Timber

class ChannelSelectDialog : DialogFragment() {

    /**
     * Index into the server's channel list, or -1 for no selection.
     */
    private var mChoice: Int = 0
    private var mBinding: DialogChannelSelectBinding? = null
    private var mServer: Server? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val mainActivity = requireActivity() as MainActivity
        val service = mainActivity.viewModel.service.value
        mServer = service?.currentServer()
        Timber.tag(TAG).i("onCreateDialog: selectedServer: %s", mServer?.title)

        // Without a server the lookup uses id 0.
        val selectedChannel = App.preferences.getChannelForServer(mServer?.id ?: 0L)
        Timber.tag(TAG).i("onCreateDialog: selectedChannel: %s", selectedChannel)
        // With -1 passed as the checked item, the list starts with nothing checked.
        mChoice = -1

        val builder = AlertDialog.Builder(requireContext())

        val channels = mutableListOf<String>()
        val serverChannels : List<Channel> = mServer?.channels ?: emptyList()
        for(channel in serverChannels) {
            // Index taken before the add equals this channel's position; a stored id matching the
            // third channel gives 2.
            if(selectedChannel == channel.id) mChoice = channels.size
            channels.add(getString(R.string.channel, channel.bitrate, channel.format))
        }

        builder
            .setTitle(R.string.title_channel_select)
            .setSingleChoiceItems(channels.toTypedArray(), mChoice, this::onChannelSelected)
            .setPositiveButton(R.string.channel_select,
                this::onChannelSelectionConfirmed)

        val alertDialog = builder.create()

        // Styled on show, because the dialog's buttons do not exist until it is shown.
        alertDialog.setOnShowListener {
            val messageView = alertDialog
                .findViewById<TextView>(android.R.id.message)

            // Takes the message text color when a message view exists, otherwise black.
            val primaryColor =
                messageView?.currentTextColor
                    ?: ContextCompat.getColor(requireContext(), R.color.black)

            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).apply {
                setTextColor(primaryColor)
                backgroundTintList =
                    ContextCompat.getColorStateList(context, R.color.button_background_tint)
            }


        }

        return alertDialog
    }




    private fun onChannelSelected(dialog: DialogInterface, choice: Int) {
        Timber.tag(TAG).i("onChannelSelected: %s", choice)
        mChoice = choice
    }

    /**
     * For a button click, choice is the button id rather than a list position, so the tapped
     * position comes from mChoice.
     */
    private fun onChannelSelectionConfirmed(dialog: DialogInterface, choice: Int) {
        Timber.tag(TAG).i("onChannelSelectionConfirmed: $choice, $mChoice")
        // Ignores a missing selection or one beyond the list; with no server the size is 0 and
        // every index is rejected.
        if(mChoice < 0 || mChoice >= (mServer?.channels?.size ?: 0)) return
        (activity as MainActivity).selectChannel(mServer?.id ?: 0L,
            mServer?.channels?.get(mChoice))
    }

    companion object {
        fun newInstance(): ChannelSelectDialog {
            return ChannelSelectDialog()
        }

        private const val TAG = "ChannelSelectDialog"
    }

}
