/**
 * Fills states with the three screens: index 0 home, 1 play and 2 options. The named static fields
 * are not assigned here.
 */
public final class StateManager
{
	public static PageScreen homeState;
	public static PlayState playState;
	public static OptionState optionState;
	public static Screen[] states =
	{ StateManager.homeState, StateManager.playState, StateManager.optionState };

	public StateManager(GameCanvas owner)
	{
		states[0] = new PageScreen(owner);
		states[1] = new PlayState(owner);
		states[2] = new OptionState(owner);
	}
}
