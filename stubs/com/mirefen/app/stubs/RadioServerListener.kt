// The test JVM's host part, before the first test (Surefire's "listener" setting in pom.xml):
// starts the stand-in radio and cover servers of RadioServer outside Robolectric's sandbox, and
// gives the JVM the default handler of uncaught errors that Android has. Crashlytics hands such
// an error on to that handler, and with none it ends the JVM. Robolectric gives the services it
// doesn't host (Firebase's session service) a null binder, and Firebase's thread fails on it.
package com.mirefen.app.stubs

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

class RadioServerListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        RadioServer.start()
        Thread.setDefaultUncaughtExceptionHandler { thread, error -> println("Uncaught in ${thread.name}: $error") }
    }
}
