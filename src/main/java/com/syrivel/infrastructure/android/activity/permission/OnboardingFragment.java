package com.syrivel.infrastructure.android.activity.permission;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrivel.android.R;

/**
 * One page of the onboarding. The page inflates the layout named by its {@link #LAYOUT_ID}
 * argument; its {@code onboarding_next_button} leaves the page when {@link #canCallNextPage()}
 * allows it.
 */
public abstract class OnboardingFragment extends Fragment {

    public static final String LAYOUT_ID = "layoutId";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(getArguments().getInt(LAYOUT_ID), container, false);
        View nextButton = page.findViewById(R.id.onboarding_next_button);
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (canCallNextPage()) {
                        callNextPage();
                    }
                }
            });
        }
        return page;
    }

    /**
     * @return true when the page may be left now; a page that asks the user first returns false
     *         and calls {@link #callNextPage()} itself once the user agrees
     */
    protected boolean canCallNextPage() {
        return true;
    }

    /**
     * Leaves this page for the next step of the hosting onboarding.
     */
    protected void callNextPage() {
        ((OnboardingActivity) getActivity()).onPageDone();
    }
}
