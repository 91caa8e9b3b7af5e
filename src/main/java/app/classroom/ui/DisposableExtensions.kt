/*
 * Registers a Disposable with a CompositeDisposable and returns it, so calls can chain.
 */
package app.classroom.ui

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

internal fun Disposable.addTo(compositeDisposable: CompositeDisposable): Disposable {
    compositeDisposable.add(this)
    return this
}
