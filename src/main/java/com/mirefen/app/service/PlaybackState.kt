/*
 * The three states MainActivity derives from the player.
 */
package com.mirefen.app.service

enum class PlaybackState {
    Stopped,
    Buffering,
    Playing,
}
