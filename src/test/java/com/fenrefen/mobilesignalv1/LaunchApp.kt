package com.fenrefen.mobilesignalv1

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.printToString
import java.io.File
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app in its host (Robolectric) against the panel stand-in, as the README says:
 *   mvn -B test -Dtest=LaunchApp [-Dpanel.url=http://127.0.0.1:8080/]
 * Without panel.url it uses a stand-in of its own, started with stubs/seed.txt. Prints what the first screen
 * shows and draws it to target/first-screen.png. Left out of the plain test run (pom.xml).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp : AppTest() {
    @Test fun firstScreen() {
        start(url = System.getProperty("panel.url"))
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Telefonu Eşleştir").fetchSemanticsNodes().isNotEmpty() ||
            compose.onAllNodesWithText("Siteler").fetchSemanticsNodes().isNotEmpty() }
        compose.waitForIdle()
        println(compose.onAllNodes(isRoot())[0].printToString())
        scenario!!.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/first-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("First screen drawn to target/first-screen.png")
    }
}
