/*
 * Base fragment whose subclasses build their layout inside initViews: onCreateView first stores
 * the inflater and container, then calls initViews, where a subclass calls inflateContent to
 * inflate a layout and keep it as the root view that onCreateView returns. findView looks views up
 * in that root, and onDestroyView drops the root, inflater and container so that the next
 * onCreateView rebuilds them.
 */
package net.pj.wawa.jiuzhua.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment
{

    private View rootView;
    private LayoutInflater inflater;
    private ViewGroup container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // These two must be stored before initViews runs because inflateContent reads them; after
        // onDestroyView they are null again until the next onCreateView.
        this.inflater = inflater;
        this.container = container;
        initViews(savedInstanceState);

        // When initViews set no root view, the superclass result is returned instead.
        if(rootView==null){
            return super.onCreateView(inflater, container, savedInstanceState);
        }else{
            return rootView;
        }
    }

    public void inflateContent(int id) {
        // attachToRoot is false because the framework attaches the view that onCreateView returns;
        // the layout's root must be a ViewGroup or the cast throws.
        ViewGroup vg = (ViewGroup) inflater.inflate(id, container, false);
        setRootView(vg);
    }
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    /**
     * Returns null before a root view exists and after onDestroyView.
     */
    public View findView(int resourceId) {
        if (rootView != null)
            return rootView.findViewById(resourceId);

        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        container = null;
        inflater = null;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // clear the fragment's "mChildFragmentManager" field through reflection
        try {
            // Depends on the field name "mChildFragmentManager" existing in Fragment; if it is absent, detaching
            // throws a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
