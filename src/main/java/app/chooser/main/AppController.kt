package app.chooser.main

import app.menu.ScriptKind
import io.reactivex.rxjava3.subjects.PublishSubject

/** The app-wide controller, created by the start. */
class AppController {
    /** Scripts to run, handed on to whoever runs them. */
    val scripts: PublishSubject<ScriptKind> = PublishSubject.create()

    init {
        instance = this
    }

    fun runScript(kind: ScriptKind) = scripts.onNext(kind)

    companion object {
        private lateinit var instance: AppController

        @JvmStatic
        fun controller() = instance
    }
}
