/*
 * Holds the selected station as an observable Bundle, plus its index as an unobserved plain
 * integer.
 */
package com.mirefen.app.viewmodels

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PlayerViewModel: ViewModel() {
    val station = MutableLiveData<Bundle>()
    var stationIndex = 0
}
