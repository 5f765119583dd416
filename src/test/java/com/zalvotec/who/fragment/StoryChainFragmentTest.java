package com.zalvotec.who.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalvotec.bean.NativeGameAction;
import com.zalvotec.bean.Sentence;
import com.zalvotec.who.AppTestRunner;
import com.zalvotec.who.RouteScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The story chain shows the story of its stage: the given sentences, the story's head and a note for the editor. */
@RunWith(AppTestRunner.class)
@Config(shadows = RouteScan.class, instrumentedPackages = "com.alibaba.android.arouter.utils")
public class StoryChainFragmentTest {

    private static StoryChainFragment story(int stageIndex) {
        Sentence first = new Sentence();
        first.content = "A fox came by.";
        NativeGameAction.NativeGameStage stage = new NativeGameAction.NativeGameStage();
        stage.story = new NativeGameAction.Story();
        stage.story.sentences = new ArrayList<>();
        stage.story.sentences.add(first);
        Bundle args = new Bundle();
        args.putString(StoryChainFragment.STORY_HEARD_KEY, "Once upon a time");
        args.putInt(StoryChainFragment.CURRENT_STAGE_KEY, stageIndex);
        args.putSerializable(StoryChainFragment.STORY_STAGE_KEY, stage);
        StoryChainFragment story = new StoryChainFragment();
        story.setArguments(args);
        return story;
    }

    /** back from the back stack, the story shows the same rows as before, not its head and note twice */
    @Test
    public void recreatedViewShowsEachRowOnce() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StoryChainFragment story = story(1);
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, story).commitNow();
        assertEquals(3, story.adapter.getItemCount());
        screen.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment())
                .addToBackStack(null).commit();
        screen.getSupportFragmentManager().executePendingTransactions();
        screen.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(3, story.adapter.getItemCount());
    }

    /** the final stage arriving after the story's view is gone ends quietly and leaves the end image to the next view */
    @Test
    public void storyEndAfterTheViewIsGone() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StoryChainFragment story = story(1);
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, story).commitNow();
        screen.getSupportFragmentManager().beginTransaction().detach(story).commitNow();
        story.showStoryEnd(false);
        assertFalse(story.endPlayed);
    }
}
