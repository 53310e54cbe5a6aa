package unnamed;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.ViewDataBinding;

import com.brinelin.control.ActionListener;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of every screen. It inflates {@link #getLayoutId()}, makes the binding B from the inflated
 * view, then runs the set-up hooks in order. Subclasses override the hooks they need.
 */
public abstract class BaseActivity<P extends BasePresenter, B extends ViewDataBinding> extends AppCompatActivity implements ActionListener {

    protected P presenter;
    protected B binding;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(root);
        binding = createBinding(root);
        onPostInflate();
        initViews();
        initActivity();
        initData();
        bindButtons();
        initListeners();
    }

    /**
     * The binding class is the second type argument of the subclass's superclass; it is made
     * through its (View) constructor.
     */
    @SuppressWarnings("unchecked")
    private B createBinding(View root) {
        Type type = getClass().getGenericSuperclass();
        Type bindingType = ((ParameterizedType) type).getActualTypeArguments()[1];
        Class<?> bindingClass = (Class<?>) (bindingType instanceof ParameterizedType
                ? ((ParameterizedType) bindingType).getRawType() : bindingType);
        try {
            return (B) bindingClass.getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot bind " + bindingClass.getName(), e);
        }
    }

    protected void onPostInflate() {
    }

    protected void initViews() {
    }

    protected void initActivity() {
    }

    protected void initData() {
    }

    protected void bindButtons() {
    }

    protected void initListeners() {
    }

    @Override
    public void onAction(String key, Object value) {
    }

    /**
     * What recording and keeping recordings need.
     */
    protected String[] getStoragePermissions() {
        return new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    protected String[] getPermissions() {
        return getStoragePermissions();
    }
}
