/*
 * Exercises the station API through Server's methods and ApiClient, and the track request screen,
 * all against RadioServer. Each Server call gives a flow of ApiResult, or null when the call
 * cannot be made; valueOf unwraps a success. RadioServer records each vote by client address and
 * track for as long as the process lives, so each vote check uses track ids that no other check
 * votes on. A refused answer that still has a body (status 400) comes back as Success with that
 * status, while an HTTP error such as 404 comes back as Failure carrying an HttpException.
 */
package com.mirefen.app

import android.content.Intent
import android.widget.TextView
import com.mirefen.app.api.ApiResult
import com.mirefen.app.api.HttpException
import com.mirefen.app.api.dto.Server
import com.mirefen.app.api.dto.VoteResult
import com.mirefen.app.start.runUntil
import com.mirefen.app.ui.activities.TrackRequestActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Jobs 6, 7 and 9: the track request screen, the station API calls and the cover search. */
@RunWith(RobolectricTestRunner::class)
class StationApiTest : HostedTest() {

    /**
     * Fetches the station list again on each call and throws if the answer is not a Success.
     */
    private fun stations(): List<Server> = runBlocking {
        (App.apiClient.getServerList().result() as ApiResult.Success).value
    }

    /**
     * Any other result, null included, makes the cast throw.
     */
    private fun <T> valueOf(result: ApiResult<T>?) = (result as ApiResult.Success<T>).value

    /** Opens the request screen for the track, types name and message and sends; returns the message shown. */
    private fun request(station: Server, trackId: Long, name: String): String {
        // The screen reads the title, the image URL, the station as a Parcelable under ARG_PAGE,
        // and the track id.
        val intent = Intent(App.instance, TrackRequestActivity::class.java)
            .putExtra("ARG_TRACK_TITLE", "Blue Harbour")
            .putExtra("ARG_TRACK_IMAGE", "http://localhost:18231/covers/$trackId.png")
            .putExtra("ARG_PAGE", station)
            .putExtra(Constants.TRACK_ID, trackId)
        val activity = Robolectric.buildActivity(TrackRequestActivity::class.java, intent).setup().get()
        assertEquals("Blue Harbour", activity.findViewById<TextView>(R.id.track_title).text.toString())
        activity.findViewById<TextView>(R.id.request_name).text = name
        activity.findViewById<TextView>(R.id.request_message).text = "For the morning show"
        activity.findViewById<TextView>(R.id.send_broadcast).performClick()
        // Sending is asynchronous, so the looper is pumped until a toast is shown.
        runUntil("answer") { ShadowToast.getTextOfLatestToast() != null }

        activity.findViewById<TextView>(R.id.back_btn).performClick()
        // The back button finishes the activity.
        assertTrue(activity.isFinishing)
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun trackRequestScreenSendsRequest() {
        // Track 102 on the first station is not blocked, and the name is not blank, so the request
        // succeeds.
        assertEquals(App.instance.getString(R.string.track_request_successful), request(stations()[0], 102, "Ann"))
    }

    @Test
    fun emptyNameShowsFailureMessage() {
        // RadioServer answers 400 to a blank name, with neither block flag set, and the screen
        // shows the general failure message.
        assertEquals(App.instance.getString(R.string.track_request_failure), request(stations()[0], 102, ""))
    }

    @Test
    fun stationApiCalls() = runBlocking {
        val station = stations()[0]
        // A limit of 2 at offset 1 gives the second and third tracks, 102 and 103, while count
        // stays 5, the total number of matches.
        val page = valueOf(station.getTracks(2, 1)!!.result())
        assertEquals(5, page.count)
        assertEquals(listOf(102L, 103L), page.results.map { it.id })
        assertEquals("http://localhost:18231/covers/102.png", page.results[0].image)
        // The query matches titles case-insensitively, so "harbour" finds both titles.
        val found = valueOf(station.getTracks(10, 0, "harbour")!!.result())
        assertEquals(listOf("Blue Harbour", "Harbour Lights"), found.results.map { it.title })

        // The history keeps the station's order, with 102 before 101.
        assertEquals(listOf(102L, 101L), valueOf(station.getHistory()!!.result()).results.map { it.id })
        // These are the first votes from this address on 101 and 105, so each count is 1.
        assertEquals(VoteResult(1, 0), valueOf(station.sendLike(101)!!.result()))
        assertEquals(VoteResult(0, 1), valueOf(station.sendDislike(105)!!.result()))
        // A successful request gives the string resource to show, with status 200.
        assertEquals(ApiResult.Success(200, R.string.track_request_successful),
            station.requestTrack("Ann", "Hello", 101)!!.result())
    }

    @Test
    fun firstAnswerEndsTheFlow() = runBlocking {
        val station = stations()[0]
        // first stops collecting at the first answer that is not Loading, which is the final
        // answer.
        assertEquals(5, valueOf(station.getTracks(2, 0)!!.first { it !is ApiResult.Loading }).count)
        assertEquals(ApiResult.Success(200, R.string.track_request_successful),
            station.requestTrack("Ann", "Hello", 102)!!.first { it !is ApiResult.Loading })
    }

    @Test
    fun refusedAnswers() = runBlocking {
        val (classic, talk) = stations()
        assertEquals(ApiResult.Success(200, VoteResult(1, 0)), classic.sendLike(104)!!.result())
        // This address already voted on 104, so the dislike is refused with status 400, the counts
        // stay unchanged, and the result is still a Success.
        assertEquals(ApiResult.Success(400, VoteResult(1, 0)), classic.sendDislike(104)!!.result())

        // Track 103 is blocked on the classic station, while the talk station blocks this address;
        // each block maps to its own message.
        assertEquals(ApiResult.Success(400, R.string.track_request_blocked), classic.requestTrack("Ann", "", 103)!!.result())
        assertEquals(ApiResult.Success(400, R.string.track_request_blocked_ip), talk.requestTrack("Ann", "", 201)!!.result())

        // An unknown track gets a 404, which arrives as Failure with an HttpException.
        val unknownTrack = classic.sendLike(999)!!.result() as ApiResult.Failure
        assertEquals(404, (unknownTrack.error as HttpException).code)
        // A serverId that does not match the station's makes RadioServer answer 404.
        val otherStation = classic.copy(serverId = 8).requestTrack("Ann", "", 101)!!.result() as ApiResult.Failure
        assertEquals(404, (otherStation.error as HttpException).code)
    }

    @Test
    fun votingOffOrBadTrackIdSendsNothing() = runBlocking {
        val (classic, talk) = stations()
        // The talk station has voting off, and ids 0 and -1 are rejected too, so none of these
        // calls makes a request and each gives null.
        assertNull(talk.sendLike(201))
        assertNull(classic.sendLike(0))
        assertNull(classic.sendDislike(-1))
    }

    @Test
    fun coverSearch() = runBlocking {
        // With author and title, both must match a cover exactly, ignoring case. The single-text
        // form matches any cover whose title the text contains. An unknown author gives an empty
        // list, not a failure.
        val byName = valueOf(App.apiClient.searchCover("Ada Lin", "Blue Harbour").result())
        assertEquals(listOf("http://localhost:18231/covers/102.png"), byName.results.map { it.image })
        val byQuery = valueOf(App.apiClient.searchCover("mirefen quartet - morning prelude").result())
        assertEquals(listOf("Morning Prelude"), byQuery.results.map { it.title })
        assertEquals(0, valueOf(App.apiClient.searchCover("Nobody", "Blue Harbour").result()).results.size)
    }
}
