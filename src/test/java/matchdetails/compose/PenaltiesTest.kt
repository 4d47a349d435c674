package matchdetails.compose

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import androidx.compose.ui.unit.dp
import app.start.StartedApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A match decided on penalties, opened from the app's start by its link, on the stand-in server's data. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class PenaltiesTest {
    private val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app-cup.example/competition/1/match/100005"))

    /**
     * Its shoot-out went to seven kicks a side (France: missed, then six scored; Italy: scored, missed, four scored,
     * missed): past six kicks the header's dots are numbered 2 to 7, each showing the kick of its number.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aMatchDecidedOnPenaltiesShowsTheShootOutItsDotsAndOnlyItsAllowedTabs() {
        StartedApp(link).use { app ->
            val texts = { app.screenTexts() - setOf("Favourites", "Tables", "Leagues", "News", "Settings") }
            assertTrue(app.waitFor { texts().containsAll(listOf("France", "Italy", "Goal Rossi", "Penalty shoot-out", "Penalty missed Italy", "PEN")) })
            // its competition allows only the line-up besides the details
            assertEquals(listOf("Details", "Line-up"), texts().dropWhile { it != "Details" })

            // the dots, green scored, red missed
            val labels = (2..7).map { it.toString() }
            val dots = { app.nodes().filter { app.text(it) in labels } }
            assertTrue(app.waitFor { dots().size == 12 })
            val decor = app.activity.window.decorView
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            val middle = decor.width / 2f
            val dp = decor.resources.displayMetrics.density
            // the colour of each dot beside its number: the left row is the home side's (France), the right Italy's
            fun shown(home: Boolean) = dots().filter { (it.boundsInWindow.center.x < middle) == home }
                .sortedBy { app.text(it)!!.toInt() }.joinToString("") { node ->
                    val centre = node.boundsInWindow.center
                    val pixel = bitmap.getPixel((centre.x - 5.5f * dp).toInt(), centre.y.toInt())
                    if (Color.green(pixel) > Color.red(pixel)) "S" else "M"
                }
            assertEquals("SSSSSS", shown(home = true))
            assertEquals("MSSSSM", shown(home = false))
        }
    }

    @Test
    fun aNarrowScreensHeaderWithTheShootOutIsAsHighAsItsSmallerIcons() {
        // 200 dp wide: icons of (200 - 136) / 2 = 32, so 32 + 56 + 35 and 36 for the shoot-out
        assertEquals(159.dp, CoachesCardLayoutState(showHomeIcon = false, expanded = true, width = 200).expandedHeight)
    }
}
