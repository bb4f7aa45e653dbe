/*
 * Base for pages that own a view model and share one setup order once their view exists. mContext
 * keeps the context from attachment. The layout comes from requestLayoutId, and the four hooks do
 * nothing by default, so subclasses override only the ones they need.
 */
package com.galmeto.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;

/**
 * A page with its view model. When the view exists it makes the view model, then runs initData
 * with the arguments, initView, observeLiveData and setViewData.
 */
public abstract class BaseFragment<VM extends ViewModel> extends Fragment {
    protected VM viewModel;
    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(requestLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment is the store owner. ViewModelProvider therefore hands back the same model
        // when the view is rebuilt while the fragment lives, and the arguments reach the model
        // only when it is first made.
        viewModel = VMFactory.create(this, this, requireActivity().getApplication(), getArguments());
        initData(getArguments());
        initView(view);
        observeLiveData();
        setViewData(savedInstanceState);
    }

    public FragmentManager getSupportFM() {
        // Returns the child manager, so fragments added through it live inside this page.
        return getChildFragmentManager();
    }

    protected abstract int requestLayoutId();

    protected void initData(Bundle argments) {
    }

    protected void initView(View rootView) {
    }

    protected void observeLiveData() {
    }

    protected void setViewData(Bundle savedInstanceState) {
    }
}
