/*
 * Drives CustomFragmentManager's add and replace in a plain FragmentActivity and in a
 * SherlockFragmentActivity whose content is a FrameLayout with id CONTAINER. Each ManagedFragment
 * carries its own tag, back stack choice and name, and animations, which the manager applies to
 * the transaction. The tests check the result through the support FragmentManager after flushing
 * pending transactions.
 */
package be.cyvarix.managers;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomFragmentManagerTest {

	/**
	 * Any positive id works; start gives the container this id, and every add and replace targets
	 * it.
	 */
	private static final int CONTAINER = 42;

	public static class Shown extends ManagedFragment {
		/**
		 * Each value the fragment manager passes as nextAnim, in call order: one when the fragment
		 * enters and one when it leaves.
		 */
		final List<Integer> anims = new ArrayList<Integer>();

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
			return new View(getActivity());
		}

		@Override
		public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
			anims.add(nextAnim);
			// Returning null leaves loading the animation to the fragment manager.
			return null;
		}
	}

	public static class SherlockShown extends SherlockManagedFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
			return new View(getActivity());
		}
	}

	private static <A extends FragmentActivity> A start(Class<A> kind) {
		A activity = Robolectric.buildActivity(kind).setup().get();
		FrameLayout frame = new FrameLayout(activity);
		frame.setId(CONTAINER);
		// The container is set after setup, so the activity is already resumed when transactions
		// run.
		activity.setContentView(frame);
		return activity;
	}

	@Test
	public void addsAndReplacesInBothActivityKinds() {
		FragmentActivity activity = start(FragmentActivity.class);
		ManagedFragment headless = new ManagedFragment();
		// Without a container id the fragment is added without a view and is found under
		// DEFAULT_TAG.
		CustomFragmentManager.add(activity, headless);
		Shown first = new Shown();
		first.setManagedTag("first");
		CustomFragmentManager.add(activity, first, CONTAINER);
		Shown second = new Shown();
		second.setAddToBackStack(true);
		second.setToBackStack("entry");
		CustomFragmentManager.replace(activity, second, CONTAINER);
		FragmentManager fm = activity.getSupportFragmentManager();
		// Commits are queued; executing them lets the lookups below see the result.
		fm.executePendingTransactions();
		assertSame(headless, fm.findFragmentByTag(CustomFragmentManager.DEFAULT_TAG));
		assertSame(second, fm.findFragmentById(CONTAINER));
		assertFalse(first.isAdded());
		assertEquals("entry", fm.getBackStackEntryAt(0).getName());
		// Popping the replace's back stack entry brings first back into the container under its
		// managed tag.
		fm.popBackStackImmediate();
		assertSame(first, fm.findFragmentById(CONTAINER));
		assertSame(first, fm.findFragmentByTag("first"));

		SherlockFragmentActivity sherlock = start(SherlockFragmentActivity.class);
		SherlockShown one = new SherlockShown();
		one.setManagedTag("one");
		CustomFragmentManager.add(sherlock, one, CONTAINER);
		SherlockShown two = new SherlockShown();
		two.setManagedTag("two");
		two.setAddToBackStack(true);
		CustomFragmentManager.replace(sherlock, two, CONTAINER);
		fm = sherlock.getSupportFragmentManager();
		fm.executePendingTransactions();
		assertSame(two, fm.findFragmentByTag("two"));
		assertSame(sherlock.findViewById(CONTAINER), two.getView().getParent());
		assertFalse(one.isAdded());
		// Only the replace with setAddToBackStack(true) made an entry.
		assertEquals(1, fm.getBackStackEntryCount());
	}

	@Test
	public void customAnimationsNeedEnterAndExit() {
		FragmentActivity activity = start(FragmentActivity.class);
		FragmentManager fm = activity.getSupportFragmentManager();
		int in = android.R.anim.fade_in, out = android.R.anim.fade_out;
		// Each row's four values go to setAnimations in order, and each seen row holds the
		// nextAnim recorded when the fragment is added and when the pop removes it. Row 0 sets
		// only the last pair, and nothing is recorded. Row 1 sets only the first pair, and only
		// the add gets one. Row 2 sets both, and the pop also gets the fourth value.
		int[][] set = {{0, 0, in, out}, {in, out, 0, 0}, {in, out, in, out}};
		int[][] seen = {{0, 0}, {in, 0}, {in, out}};
		for (int i = 0; i < set.length; i++) {
			Shown fragment = new Shown();
			fragment.setAnimations(set[i][0], set[i][1], set[i][2], set[i][3]);
			fragment.setAddToBackStack(true);
			CustomFragmentManager.add(activity, fragment, CONTAINER);
			fm.executePendingTransactions();
			fm.popBackStackImmediate();
			assertEquals(List.of(seen[i][0], seen[i][1]), fragment.anims);
		}
	}
}
