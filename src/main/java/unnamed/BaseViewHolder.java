package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base ViewHolder that keeps its item view and sets up its child views on creation.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

	private View view;

	/**
	 * Holds the item view and calls {@link #setupViews()}.
	 * @param itemView the item view
	 */
	public BaseViewHolder(View itemView) {
		super(itemView);
		this.view = itemView;
		// This runs from the super constructor, before subclass field initializers, so setupViews
		// must not rely on the subclass's own fields.
		setupViews();
	}

	/**
	 * Each {@link BaseViewHolder} must implement its setup logic using this method.
	 */
	protected abstract void setupViews();

}
