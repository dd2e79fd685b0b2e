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

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Gives each test a new database and event bus, and waits for background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void resetSingletons() throws Exception {
        for (Class<?> holder : new Class<?>[] {DatabaseAdapter.class, EventBusProvider.class}) {
            Field instance = holder.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs an AsyncDatabaseHelper call and gives what its listener receives. */
    @SuppressWarnings("unchecked")
    protected static <T> T await(Consumer<AutomatikInvokerTaskListener<T>> call) throws InterruptedException {
        AtomicReference<Object[]> result = new AtomicReference<>();
        call.accept(value -> result.set(new Object[] {value}));
        waitFor(() -> result.get() != null);
        return (T) result.get()[0];
    }
}
