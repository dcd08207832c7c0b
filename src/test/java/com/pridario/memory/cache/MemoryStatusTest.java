/*
 * Checks that the memory status screen shows RAM, internal and external sizes, each formatted by
 * humanReadableByteCount. Storage sizes are set through ShadowStatFs before the screen starts. RAM
 * comes from TOTAL_RAM, with half of it free. A second test shows that external storage reporting
 * the same figures as internal storage is hidden.
 */
package com.pridario.memory.cache;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;

import com.memcache.booster.R;
import com.pridario.memory.cache.data.M_B_Constant_Data;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.Callable;

public class MemoryStatusTest extends AppTest {

	/**
	 * ShadowStatFs reports each registered path with this block size, so every expected byte count
	 * is a block count times BLOCK.
	 */
	private static final long BLOCK = ShadowStatFs.BLOCK_SIZE;

	/**
	 * Stats must be registered before start so the screen reads them. Internal storage is fixed at
	 * 1000 blocks with 400 free, which gives 600 used and 40 % free. Only the external figures
	 * vary.
	 */
	private M_B_Memory_Status statusWithExternal(int blocks, int freeBlocks) {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, freeBlocks, freeBlocks);
		return start(M_B_Memory_Status.class);
	}

	private static String size(long bytes) {
		return M_B_Constant_Data.humanReadableByteCount(bytes, true);
	}

	@Test
	public void showsRamInternalAndExternalWithWheels() throws Exception {
		// 3000 external blocks with 500 free gives 2500 used. 500 * 100 / 3000 is 16.67, and the
		// wheel shows "16 %", so the fraction is cut off rather than rounded.
		final M_B_Memory_Status status = statusWithExternal(3000, 500);

		assertEquals(size(TOTAL_RAM), text(status, R.id.txtram_total));
		assertEquals(size(TOTAL_RAM / 2), text(status, R.id.txtram_free));
		// Used is total minus free rather than a second halving, so an odd TOTAL_RAM still
		// matches.
		assertEquals(size(TOTAL_RAM - TOTAL_RAM / 2), text(status, R.id.txtram_used));
		assertEquals(size(1000 * BLOCK), text(status, R.id.txtinternal_total));
		assertEquals(size(400 * BLOCK), text(status, R.id.txtinternal_free));
		assertEquals(size(600 * BLOCK), text(status, R.id.txtinternal_used));
		assertEquals(View.VISIBLE, status.findViewById(R.id.llExternal_Memory).getVisibility());
		// Only the external total carries the "Total " prefix.
		assertEquals("Total " + size(3000 * BLOCK), text(status, R.id.txtexternal_total));
		assertEquals(size(500 * BLOCK), text(status, R.id.txtexternal_free));
		assertEquals(size(2500 * BLOCK), text(status, R.id.txtexternal_used));
		// The wheel texts do not match at once, so waitFor polls until all three show the free
		// percentage.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "16 %".equals(field(status.findViewById(R.id.progressBar_external), "text"))
						&& "40 %".equals(field(status.findViewById(R.id.progressBar_intarnal), "text"))
						&& "50 %".equals(field(status.findViewById(R.id.progressBar_ram), "text"));
			}
		});
		// Wheel progress is in degrees, so 40 % of 360 is 144.
		assertEquals(40 * 360 / 100, field(status.findViewById(R.id.progressBar_intarnal), "progress"));
		assertEquals(status.getResources().getColor(R.color.backgroundgreen),
				((ColorDrawable) status.findViewById(R.id.ivMemoryStatusSelected).getBackground()).getColor());
	}

	@Test
	public void hidesExternalThatMirrorsInternal() {
		// With external equal to internal (1000 blocks, 400 free), the external block becomes
		// INVISIBLE, not GONE.
		M_B_Memory_Status status = statusWithExternal(1000, 400);

		assertEquals(View.INVISIBLE, status.findViewById(R.id.llExternal_Memory).getVisibility());
	}
}
