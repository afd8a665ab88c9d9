package com.mirefen.app.ui.activities

import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import coil.Coil
import coil.request.ImageRequest
import com.mirefen.app.R
import com.mirefen.app.api.dto.Server
import com.mirefen.app.databinding.FragmentRequestTrackBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TrackRequestActivity : AppCompatActivity() {
    /**
     * Inflated on first access; setContentView below triggers it before any view is touched.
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
        // Every resume, including a return from another screen, starts at the top.
        binding.scrollContainer.scrollTo(0, 0)
    }

    private fun sendRequest() {
        val station: Server? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                intent.getParcelableExtra("ARG_PAGE", Server::class.java)
            else intent.getParcelableExtra<Server>("ARG_PAGE")

        CoroutineScope(Dispatchers.IO).launch {
            sendRequestBody(station, this@TrackRequestActivity)
        }

    }
}
