/*
 * Robolectric base class: each test starts from fresh static singletons, and helpers run the main
 * looper until background results arrive, so tests can wait on AsyncTask callbacks and read the
 * last Flurry log line.
 */
package com.zaltafen.pmx_client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltafen.pmx_client.database.DatabaseAdapter;
import com.zaltafen.pmx_client.listener.AutomatikInvokerTaskListener;
import com.zaltafen.pmx_client.utils.EventBusProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** A new database and event bus for each test, and waits for background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase
{
	@Before
	public void resetSingletons()
		throws Exception
	{
		// Reflection nulls the static sInstance of each class so the next getInstance builds a new
		// one; both classes must keep a field of that name.
		for(Class<?> holder : new Class<?>[] {DatabaseAdapter.class, EventBusProvider.class})
		{
			Field instance = holder.getDeclaredField("sInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	protected static void waitFor(final BooleanSupplier condition)
	{
		// At most 500 rounds of a 10 ms pause, about five seconds; idling runs posted main-thread
		// work such as onPostExecute, which otherwise stays queued.
		for(int i = 0; i < 500 && !condition.getAsBoolean(); i++)
		{
			LockSupport.parkNanos(10_000_000);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** What an AsyncDatabaseHelper call hands its listener. */
	@SuppressWarnings("unchecked")
	protected static <T> T await(final Consumer<AutomatikInvokerTaskListener<T>> call)
	{
		AtomicReference<Object[]> result = new AtomicReference<>();
		// Wrapping in an array lets a null result still count as delivered.
		call.accept(value -> result.set(new Object[] {value}));
		waitFor(() -> result.get() != null);
		return (T) result.get()[0];
	}

	protected static String lastFlurryEvent()
	{
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FlurryAgent");
		// Throws when nothing was logged under that tag.
		return logs.get(logs.size() - 1).msg;
	}
}
