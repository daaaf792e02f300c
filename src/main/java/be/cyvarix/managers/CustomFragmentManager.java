/*
 * Builds and commits support-library fragment transactions for an activity, taking per-fragment
 * settings from ManagedFragment or SherlockManagedFragment. The public add and replace calls all
 * go through transactManagedFragment. It opens a transaction, applies the fragment's animations,
 * adds or replaces it with its tag, optionally records a back-stack entry, then commits. Other
 * fragment types get no animations or back-stack entry. They are tagged only when added without a
 * container.
 */
package be.cyvarix.managers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Custom Fragment Manager
*/
public class CustomFragmentManager {
	
	/**
	 * Tag given to a fragment added without a container when it has no managed tag of its own.
	 */
	public static final String DEFAULT_TAG = "DEFAULT_MANAGED_FRAGMENT";
	
	public enum TransactionType {ADD, REPLACE}
	
	/**
	 * Animation ids are read as enter, exit, popEnter, popExit. All four are set only when all
	 * four are nonzero. If the pop pair is incomplete, enter and exit alone are set when both are
	 * nonzero. For {a, b, c, 0} only a and b apply; for {0, b, c, d} nothing applies.
	 */
	private static void setCustomAnimations(Fragment myfragment, FragmentTransaction transaction) {
		int[] animations = null;
		
		if(myfragment instanceof ManagedFragment) {
			ManagedFragment fragment = (ManagedFragment) myfragment;
			animations = fragment.getAnimations();
		} else if (myfragment instanceof SherlockManagedFragment) {
			SherlockManagedFragment fragment = (SherlockManagedFragment) myfragment;
			animations = fragment.getAnimations();
		}
		
		// Plain fragments leave this null, so no animation is set.
		if(animations != null) {
			if(animations[2] != 0  && animations[3] != 0) {
				if(animations[0] != 0 && animations[1] != 0) {
					transaction.setCustomAnimations(animations[0], animations[1], animations[2], animations[3]);
				} 
			} else if(animations[0] != 0 && animations[1] != 0) {
				transaction.setCustomAnimations(animations[0], animations[1]);
			} 
		}
	}
	

	private static void transact(Fragment myfragment, FragmentTransaction transaction, int containerViewId, TransactionType type) {
		String fragmentTag = null;
		
		if(myfragment instanceof ManagedFragment) {
			ManagedFragment fragment = (ManagedFragment) myfragment;
			fragmentTag = fragment.getManagedTag();
		} else if (myfragment instanceof SherlockManagedFragment) {
			SherlockManagedFragment fragment = (SherlockManagedFragment) myfragment;
			fragmentTag = fragment.getManagedTag();
		}
		
		// A null fragment skips every operation.
		if(myfragment != null) {
			// Container id 0 means a fragment with no view slot: only ADD is performed, always
			// tagged, falling back to DEFAULT_TAG; REPLACE does nothing here.
			if(containerViewId == 0) {
				if(fragmentTag == null) {
					fragmentTag = DEFAULT_TAG;
				}
				
				switch(type) {
					case ADD:
						transaction.add(myfragment, fragmentTag);
						break;
					default:
						break;
				}
			} else {
				// With a container, a missing tag selects the untagged add and replace overloads.
				if(fragmentTag == null) {
					switch(type) {
						case ADD:
							transaction.add(containerViewId, myfragment);
							break;
						case REPLACE:
							transaction.replace(containerViewId, myfragment);
							break;
						default:
							break;
						}
				} else {
					switch(type) {
						case ADD:
							transaction.add(containerViewId, myfragment, fragmentTag);
							break;
						case REPLACE:
							transaction.replace(containerViewId, myfragment, fragmentTag);
							break;
						default:
							break;
					}
				}
			}
		}
	}
	
	/**
	 * Passes container id 0, so the fragment is added without a view container.
	 */
	private static void transactManagedFragment(FragmentActivity fragmentActivity, Fragment myfragment, TransactionType type) {
		transactManagedFragment(fragmentActivity, myfragment, 0, type);
	}
	
	private static void transactManagedFragment(FragmentActivity fragmentActivity, Fragment myfragment, int containerViewId, TransactionType type) {
		FragmentManager fragmentManager;
		// Both branches obtain the support fragment manager.
		if(fragmentActivity instanceof SherlockFragmentActivity) {
			SherlockFragmentActivity sherlockFragmentActivity = (SherlockFragmentActivity) fragmentActivity;
			fragmentManager = sherlockFragmentActivity.getSupportFragmentManager();
		} else {
			fragmentManager = fragmentActivity.getSupportFragmentManager();
		}
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Animations are set before the add or replace so they apply to that operation.
		setCustomAnimations(myfragment, transaction);
		transact(myfragment, transaction, containerViewId, type);
		
		if(myfragment instanceof ManagedFragment) {
			ManagedFragment fragment = (ManagedFragment) myfragment;
			if(fragment.getAddToBackStack()) {
				// The back-stack entry is named by getToBackStack, which may be null.
				transaction.addToBackStack(fragment.getToBackStack());
			}
		} else if (myfragment instanceof SherlockManagedFragment) {
			SherlockManagedFragment fragment = (SherlockManagedFragment) myfragment;
			if(fragment.getAddToBackStack()) {
				transaction.addToBackStack(fragment.getToBackStack());
			}
		}
		
		// commit schedules the transaction to run later on the main thread rather than running it
		// at once.
		transaction.commit();
	}
	
	/**
	 * Without a container id, the fragment is added headless under its managed tag or DEFAULT_TAG.
	 */
	public static void add(FragmentActivity fragmentActivity, Fragment fragment) {
		transactManagedFragment(fragmentActivity, fragment, TransactionType.ADD);
	}
	
	public static void add(FragmentActivity fragmentActivity, Fragment fragment, int containerViewId) {
		transactManagedFragment(fragmentActivity, fragment, containerViewId, TransactionType.ADD);
	}
	
	public static void replace(FragmentActivity fragmentActivity, Fragment fragment, int containerViewId) {
		transactManagedFragment(fragmentActivity, fragment, containerViewId, TransactionType.REPLACE);
	}

}
