// Stand-in for the Zendesk messaging SDK's view contract: a view re-renders from an updated rendering.
package zendesk.ui.android

interface Renderer<T> {
    fun render(renderingUpdate: (T) -> T)
}
