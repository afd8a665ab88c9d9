// Readies the test JVM before the first test (Surefire's "listener" setting in pom.xml): the
// stand-in servers and the uncaught error handler of the start's hostJvm.
package com.mirefen.app.stubs

import com.mirefen.app.start.hostJvm
import org.junit.runner.Description
import org.junit.runner.notification.RunListener

class RadioServerListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        hostJvm()
    }
}
