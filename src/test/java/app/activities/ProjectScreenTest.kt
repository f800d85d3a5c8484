/*
 * Tests the project screen against the sample catalog server, which is started once for the class.
 * Each test creates a project through the launcher's dialog and then chooses furnitures from the
 * screen's list. Each test launches a fresh activity but reads state through the application's
 * controller. Its assertions therefore cover the controller, the model session and the chooser
 * session together.
 */
package app.activities

import app.model.ModelSession
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProjectScreenTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { AppStart.startServer() }
        @AfterClass @JvmStatic fun stopServer() = AppStart.stopServer()
    }

    private val application = AppStart.application()
    private val controller = application.controller

    @Test
    fun projectCreatedThenTwoFurnituresChosen() {
        val activity = AppStart.launch()
        AppStart.createProject(activity, "Flat")
        assertEquals("Flat", controller.projectState.displayName())
        AppStart.chooseFurnitures(activity, 0, 1)
        assertEquals(listOf("Canapé", "Bureau"), controller.configurations.map { it.name() })
        // The project's basic configurations get instance ids 1 and 2, in the order the rows were
        // clicked.
        assertEquals(listOf(1L, 2L), controller.session.state.project.basicConfigurations().map { it.instanceId() })
        // The last row clicked becomes the current configuration, and the chooser session holds
        // that same object.
        assertSame(controller.configurations[1], controller.currentConfiguration)
        assertSame(controller.currentConfiguration, application.chooserSession.state().configuration)
        assertEquals(listOf("Top", "Legs"), controller.currentConfiguration!!.furniture().zones.map { it.name() })
    }

    @Test
    fun emptyNameKeptAndWithoutMultiFurnitureAChoiceReplaces() {
        val activity = AppStart.launch()
        // Turns the multi-furniture flag off in the local database. The cached version is cleared
        // next so that the model reads the changed flag.
        application.database.database.execute("UPDATE version SET enable_multimeuble = 0")
        ModelSession.instance!!.versionCache().clear()
        AppStart.createProject(activity, "")
        assertTrue(controller.projectState.hasEntry())
        assertEquals("", controller.projectState.displayName())
        // With the flag off, clicking row 0 and then row 2 keeps only the later choice, Armoire,
        // whose furniture id is 103.
        AppStart.chooseFurnitures(activity, 0, 2)
        assertEquals(listOf("Armoire"), controller.configurations.map { it.name() })
        assertEquals(103L, controller.currentConfiguration!!.furniture().id)
    }
}
