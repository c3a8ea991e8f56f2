package co.selrania.android.collections.bindable.view;

/**
 * A view that shows one model, e.g. the row of a {@link
 * co.selrania.android.collections.bindable.adapters.BindableRecycleViewAdapter}.
 */
public interface IBindableView<T> {

    void bind(T model);
}
