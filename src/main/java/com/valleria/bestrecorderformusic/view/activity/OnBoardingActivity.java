/*
 * Seven-page intro pager that the user can leave only with the done button, which is shown only on
 * the last page. Back is ignored, and tapping done finishes the screen and logs a navigation
 * event.
 */
package com.valleria.bestrecorderformusic.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.voicenaudio.recorderneditor.bestrecorderformusic.R;
import com.valleria.bestrecorderformusic.model.IntroModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityOnboardingBinding;
import unnamed.BaseActivity;
import unnamed.EventTracker;
import unnamed.IntroAdapter;
import unnamed.AudioUtils;

public class OnBoardingActivity extends BaseActivity<AudioUtils, ActivityOnboardingBinding> {

    /**
     * Its size sets which page counts as last in onPageSelected.
     */
    private final List<IntroModel> introList = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, OnBoardingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void bindButtons() {
        binding.btnDone.setOnClickListener(view -> {
            finish();
            EventTracker.getInstance().logNavigation(this, "it_onboarding");
        });

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With seven pages, only index 6 shows the done button; every other page hides it.
                if (position == introList.size() - 1) {
                    binding.btnDone.setVisibility(View.VISIBLE);
                } else {
                    binding.btnDone.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initActivity() {
        IntroAdapter adapter = new IntroAdapter(getSupportFragmentManager());

        introList.add(new IntroModel(R.drawable.intro1, getString(R.string.intro1)));
        introList.add(new IntroModel(R.drawable.intro2, getString(R.string.intro2)));
        introList.add(new IntroModel(R.drawable.intro3, getString(R.string.intro3)));
        introList.add(new IntroModel(R.drawable.intro4, getString(R.string.intro4)));
        introList.add(new IntroModel(R.drawable.intro5, getString(R.string.intro5)));
        introList.add(new IntroModel(R.drawable.intro6, getString(R.string.intro6)));
        introList.add(new IntroModel(R.drawable.intro7, getString(R.string.intro7)));

        adapter.setItems(introList);

        // Keeps up to five pages on each side of the current one, so from the middle page all
        // seven stay alive.
        binding.viewPager.setOffscreenPageLimit(5);
        binding.viewPager.setAdapter(adapter);
        // The indicator is attached after the adapter is set, so it can read the page count.
        binding.indicator.setViewPager(binding.viewPager);
        binding.viewPager.setCurrentItem(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_onboarding;
    }

    @Override
    protected void onPostInflate() {

    }

    @Override
    public void onBackPressed() {
    }
}
