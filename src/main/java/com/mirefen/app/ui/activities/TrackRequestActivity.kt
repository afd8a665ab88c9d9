/*
 * Shows a track's title and cover from the intent extras and sends a request for that track, with
 * the typed name and message, to the station passed as a parcelable extra. The cover is loaded
 * asynchronously by Coil, showing a placeholder while loading. Pressing send reads the station,
 * then runs the request in a coroutine on the IO dispatcher, waits for the last value of the
 * returned flow and switches to the main thread to show the outcome as a toast.
 */
package com.mirefen.app.ui.activities

import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import coil.Coil
import coil.request.ImageRequest
import com.mirefen.app.Constants
import com.mirefen.app.R
import com.mirefen.app.api.ApiResult
import com.mirefen.app.api.dto.Server
import com.mirefen.app.databinding.FragmentRequestTrackBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrackRequestActivity : AppCompatActivity() {
    /**
     * Lazy, so the layout is inflated on first access in onCreate, and the coroutine later reads
     * its fields from the same instance.
     */
    private val binding: FragmentRequestTrackBinding by lazy { FragmentRequestTrackBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(binding.root)

        binding.backBtn.setOnClickListener { finish() }

        binding.trackTitle.text = intent.getStringExtra("ARG_TRACK_TITLE")
        val trackImageUrl = intent.getStringExtra("ARG_TRACK_IMAGE")
        val imageView: ImageView = binding.trackImage
        val request = ImageRequest.Builder(imageView.context)
            .data(trackImageUrl)
            .target(imageView)
            .placeholder(R.drawable.placeholder_song)
            .fallback(R.drawable.cover)
            .build()
        Coil.imageLoader(imageView.context).enqueue(request)

        binding.sendBroadcast.setOnClickListener{ sendRequest() }
    }

    override fun onResume() {
        super.onResume()
        // Returns the screen to its top each time the activity comes back to the foreground.
        binding.scrollContainer.scrollTo(0, 0)
    }

    private fun sendRequest() {
        // Null when the ARG_PAGE extra is missing; API 33 and later use the typed overload, older
        // versions the generic one.
        val station: Server? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                intent.getParcelableExtra("ARG_PAGE", Server::class.java)
            else intent.getParcelableExtra<Server>("ARG_PAGE")

        // Tied to the activity lifecycle, so the request is cancelled if the activity is destroyed
        // first.
        lifecycleScope.launch(Dispatchers.IO) {
            sendRequestBody(station, this@TrackRequestActivity)
        }

    }

    /**
     * Sends the typed name and message as a request for the track of the extras, and shows the
     * message of the answer.
     */
    private suspend fun sendRequestBody(station: Server?, activity: TrackRequestActivity) {
        val name = activity.binding.requestName.text.toString()
        val message = activity.binding.requestMessage.text.toString()
        // A missing extra yields Constants.UNKNOWN_ID, which is still sent.
        val trackId = activity.intent.getLongExtra(Constants.TRACK_ID, Constants.UNKNOWN_ID)
        // last() suspends until the flow completes; with a null station the result stays null.
        val result = station?.requestTrack(name, message, trackId)?.last()
        // Any outcome other than Success, including a null station, shows the unknown_error
        // string.
        val text = if (result is ApiResult.Success) result.value else R.string.unknown_error
        // Toasts must be shown from the main thread, hence the switch back from IO.
        withContext(Dispatchers.Main) {
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
        }
    }
}
