// Starts the stand-in radio and cover servers of RadioServer in the test JVM, outside
// Robolectric's sandbox, before the first test (Surefire's "listener" setting in pom.xml).
package com.mirefen.app.stubs

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

class RadioServerListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        RadioServer.start()
    }
}
