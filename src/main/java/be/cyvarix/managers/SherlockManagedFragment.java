package be.cyvarix.managers;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Sherlock Fragment handled by the CustomFragmentManager
*/
public class SherlockManagedFragment extends SherlockFragment {
   
	/**
	 * Tag used to identify the Fragment
	 */
	private String managedTag = null;
	
	/**
	 * ToBackStack used to identify the Fragment
	 */
	private String toBackStack = null;
	
	/**
	 * Animation of the Fragment
	 */
	private int[] animations = new int[4];
	
	/**
	 * Add the fragment to the Back Stack
	 */
	private Boolean addToBackStack = false;
	
	/**
	 * Get Managed Tag
	 * @return Tag used to identify the Fragment
	 */
	public String getManagedTag() {
		return managedTag;
	}

	/**
	 * Set Managed Tag
	 * @param tag
	 */
	public void setManagedTag(String tag) {
		this.managedTag = tag;
	}

	/**
	 * Get ToBackStack
	 * @return ToBackStack tag
	 */
	public String getToBackStack() {
		return toBackStack;
	}

	/**
	 * Set ToBackStack
	 * @param toBackStack
	 */
	public void setToBackStack(String toBackStack) {
		this.toBackStack = toBackStack;
	}
	
	/**
	 * Get Animations
	 * @return Animation of the fragments
	 */
	public int[] getAnimations() {
		// Returns the stored array itself. It starts as four zeros, meaning no custom animations.
		return animations;
	}	

	/**
	 * Set Animations
	 * @param enter
	 * @param exit
	 */
	public void setAnimations(int enter, int exit) {
		// Pop ids are zeroed, so only enter and exit are applied.
		setAnimations(enter, exit, 0, 0);
	}	
	
	/**
	 * Set Animations
	 * @param enter
	 * @param exit
	 * @param popEnter
	 * @param popExit
	 */
	public void setAnimations(int enter, int exit, int popEnter, int popExit) {
		// Always installs a new array, so an array returned earlier by getAnimations no longer
		// affects later transactions.
		this.animations = new int[]{enter, exit, popEnter, popExit};
	}	
	
	/**
	 * Reset Animations
	 */
	public void resetAnimations() {
		setAnimations(0,0,0,0);
	}

	/**
	 * Get when added to the BackStack
	 * @return Add to backStack
	 */
	public Boolean getAddToBackStack() {
		// When true, CustomFragmentManager adds the transaction to the back stack under
		// getToBackStack().
		return addToBackStack;
	}

	/**
	 * Set when added to the BackStack
	 * @param addToBackStack
	 */
	public void setAddToBackStack(Boolean addToBackStack) {
		this.addToBackStack = addToBackStack;
	}
}
