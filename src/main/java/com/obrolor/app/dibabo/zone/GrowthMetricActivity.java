/*
 * Shows the growth records of one baby in three tabs (height, weight and head size), each backed
 * by its own GrowthMetricFragment. Clicking a tab slides the underline view and calls
 * showContentFragment, which adds a fragment to the container the first time it is shown and only
 * shows or hides it after that, so each tab keeps its loaded data. The header's add icon opens
 * GrowthMetricAddActivity for the same baby. onCreate reads the baby from the launching intent and
 * dereferences it, so the activity must be started with that extra, as open does.
 */
package com.obrolor.app.dibabo.zone;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.model.GrowthMetricModel;
import com.obrolor.app.dibabo.model.UserModel;

import java.util.ArrayList;
import java.util.List;
import org.android.study.util.Constants;

/**
 * 成长记录
 */
public class GrowthMetricActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab order: the index of an id here is also the index of its fragment in fragments and the
     * multiplier for the underline offset.
     */
    private int[] tabButtons = {R.id.growth_tv_height, R.id.growth_tv_weight, R.id.growth_tv_head_size};
    /**
     * -1 means nothing is shown yet, so the first showContentFragment call has no fragment to
     * hide.
     */
    private int currentFragmentIndex = -1;
    private List<Fragment> fragments = new ArrayList<>();
    private View tabLineView;
    private UserModel baby;


    /**
     * Puts the baby in the intent as a serializable extra, the only place onCreate takes it from.
     */
    public static void open(Context context, UserModel baby) {
        Intent intent = new Intent(context, GrowthMetricActivity.class)
                .putExtra(Constants.EXTRA_BABY, baby);
        context.startActivity(intent);
    }

    /////////////////////////////////////////////////////////////////////////////
    // life cycle methods
    /////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment is restored after a recreation (e.g. a turn of the screen): the fragments
        // added below are the only ones, and they get the baby that a restored one would lack.
        super.onCreate(null);
        baby = (UserModel) getIntent().getSerializableExtra(Constants.EXTRA_BABY);
        setContentView(R.layout.acty_growth_metric);

        bindReturnButton();  // bind return button
        // baby must not be null here; without the extra this call throws a NullPointerException.
        setPageTitle(baby.getRealName() + "的生长记录");

        ImageView moreView = (ImageView) findViewById(R.id.header_iv_more);
        moreView.setImageResource(R.drawable.header_ic_add);
        moreView.setVisibility(View.VISIBLE);
        moreView.setOnClickListener(this);

        findViewById(R.id.header_content).setBackgroundColor(getResources().getColor(R.color.theme));

        // All three fragments are created up front in tab order, but each is added to the
        // container only when its tab is first shown.
        fragments.add(new GrowthMetricFragment().init(baby, GrowthMetricModel.TYPE_HEIGHT));
        fragments.add(new GrowthMetricFragment().init(baby, GrowthMetricModel.TYPE_WEIGHT));
        fragments.add(new GrowthMetricFragment().init(baby, GrowthMetricModel.TYPE_HEAD_SIZE));

        tabLineView = findViewById(R.id.growth_tab_line);
        setOnClickListener(this, tabButtons);
        showContentFragment(0);
    }


    /////////////////////////////////////////////////////////////////////////////
    // 事件处理
    /////////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_iv_more:
                GrowthMetricAddActivity.open(context, baby);
                break;

            default:
                for (int i=0; i<tabButtons.length; i++) {
                    if (v.getId() == tabButtons[i]) {
                        // Moves the underline by its own width per tab, so it lines up only if
                        // every tab is as wide as the line; for example, a 120 px line and the
                        // third tab give 240 px, animated over 400 ms.
                        int distance = tabLineView.getWidth() * i;
                        ObjectAnimator.ofFloat(tabLineView, "translationX", distance)
                                .setDuration(400).start();
                        showContentFragment(i);
                        break;
                    }
                }
                break;
        }
    }

    private void showContentFragment(int index) {
        // Clicking the tab that is already shown does nothing.
        if (currentFragmentIndex != index) {
            Fragment fragment = fragments.get(index);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Adding once and then showing keeps each fragment's views and loaded records across
            // tab switches.
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.contentLayout, fragment);
            }

            // Hides the previous fragment in the same transaction, so the two changes take effect
            // together.
            if (currentFragmentIndex >= 0) {
                transaction.hide(fragments.get(currentFragmentIndex));
            }
            // Unlike commit, this does not throw if the activity state has already been saved, but
            // the switch may then be lost on recreation.
            transaction.commitAllowingStateLoss();
            currentFragmentIndex = index;
        }
    }

}
