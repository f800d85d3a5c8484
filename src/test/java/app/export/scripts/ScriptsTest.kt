package app.export.scripts

import app.chooser.controller.AppView
import app.data.query.FurnitureQuery
import app.data.query.LocationScope
import app.menu.ScriptKind
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.ConfigurationReport
import com.talrerel.osmose.core.model.objects.server.Document
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.Photo
import com.talrerel.osmose.core.model.objects.server.Theme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScriptsTest {

    private val controller = (RuntimeEnvironment.getApplication() as TalrerelApplication).controller
    private val manager = controller.exportManager
    private var reloads = 0

    private fun furniture(id: Long) = Furniture(Furniture.FurnitureTempData().apply {
        this.id = id; name = "F$id"; reference = "R$id"; internalReference = "I$id"
    })

    private fun configure() {
        controller.view = object : AppView {
            override fun reload() { reloads++ }
        }
        val themed = Configuration(1, "Living, left", furniture(5)).apply {
            themeInstance().setTheme(Theme(3, "Oak", Photo(Document("theme", "http://localhost/oak.jpg"))))
        }
        val otherPhoto = Configuration(2, "Office", furniture(6)).apply {
            themeInstance().setTheme(Theme(4, "Pine", Photo(Document("furniture", "http://localhost/pine.jpg"))))
        }
        controller.configurations += listOf(themed, Configuration(3, "Empty", null), otherPhoto, Configuration(4, "Bare", furniture(7)))
        controller.currentConfiguration = otherPhoto
    }

    private fun script(name: String) = File(Model.files().directory, "script.properties").writeText("scriptName=$name\n")

    @Test
    fun themeReportFromTheApplicationScript() {
        configure()
        script("report_themes")
        controller.runScript(ScriptKind.APPLICATION_EXPORT)
        assertNull(manager.pendingError)
        assertEquals("report_themes", manager.settings.scriptName)
        assertEquals(ExportManager.Target.DRIVER_THEMES, manager.target)
        assertEquals(
            listOf(
                "Inspi reference,Client reference,Product id,Product name,Theme id,Theme name,Theme photo",
                "I5,R5,5,\"Living, left\",3,Oak,http://localhost/oak.jpg",
                "I6,R6,6,Office,4,Pine,"
            ),
            (manager.pendingResult as File).readLines()
        )
        assertNull(manager.action)
    }

    @Test
    fun configurationReportsMerged() {
        configure()
        manager.selectedFurnitures += 99L
        controller.runScript(ScriptKind.ALL_POSSIBILITIES_REPORT)
        assertTrue(manager.selectedFurnitures.isEmpty())
        assertEquals(listOf("id,name", "1,\"Living, left\"", "3,Empty", "2,Office", "4,Bare"), (manager.pendingResult as File).readLines())

        controller.runScript(ScriptKind.CURRENT_POSSIBILITIES_DETAILED)
        assertTrue(manager.options.isDetailed)
        assertEquals(
            listOf("Configuration id,Configuration name,Product id,Product reference,Theme id,Theme name", "2,Office,6,R6,4,Pine"),
            (manager.pendingResult as File).readLines()
        )

        val report = ConfigurationReport(controller.configurations[0])
        report.generateData(null, null, listOf(6L))
        assertTrue(report.rows.isEmpty())
    }

    @Test
    fun failuresAndRunningExports() {
        configure()
        script("unknown")
        controller.runScript(ScriptKind.APPLICATION_EXPORT)
        assertTrue(manager.pendingError is IllegalArgumentException)
        assertEquals("unknown", manager.settings.scriptName)

        controller.runScript(ScriptKind.RATING_TEST_LATER)
        assertTrue(manager.pendingError!!.message!!.contains("RATING_TEST_LATER"))

        controller.runScript(ScriptKind.ALL_SCREENSHOTS_FURNITURES)
        assertEquals(1, reloads)
        assertTrue(manager.pendingError is UnsupportedOperationException)

        manager.action = ExportManager.Action.REPORT_THEMES
        val error = manager.pendingError
        controller.runScript(ScriptKind.ALL_FURNITURES)
        assertSame(error, manager.pendingError)
        assertEquals(ExportManager.Action.REPORT_THEMES, manager.action)
    }

    @Test
    fun furnitureQueryLocated() {
        val query = FurnitureQuery()
        FurnitureLocator(42)(query)
        assertEquals(42L, query.furnitureId)
        assertEquals(LocationScope.ALL_LOCATIONS, query.locationScope)
    }
}
