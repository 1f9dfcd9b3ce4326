package app.actions

import io.reactivex.rxjava3.functions.Action

/**
 * A task that runs the same way whether it is posted or executed as a plain [Runnable] or handed
 * to RxJava as an [Action] (Completable.fromAction, or a Completable's completion handler).
 */
interface RunnableAction : Runnable, Action
