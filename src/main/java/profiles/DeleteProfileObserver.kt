package profiles

/** Observes one profile delete of [presenter] (app.content.ContentHandler kind 7 handles its error). */
class DeleteProfileObserver(@JvmField val presenter: DeleteProfilePresenter)
