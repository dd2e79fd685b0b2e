package android.support.v4.app;

/**
 * A {@link FragmentStatePagerAdapter} that drops all its pages when its data changes, so that new items show.
 */
public abstract class FixedFragmentStatePagerAdapter
	extends FragmentStatePagerAdapter
{
	public FixedFragmentStatePagerAdapter(final FragmentManager fragmentManager)
	{
		super(fragmentManager);
	}

	@Override
	public int getItemPosition(final Object object)
	{
		return POSITION_NONE;
	}
}
