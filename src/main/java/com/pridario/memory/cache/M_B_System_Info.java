/*
 * Bottom-bar screen whose Platform Info row starts M_B_System_Platform_Info; every resume selects
 * the system info operation again.
 */
package com.pridario.memory.cache;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.memcache.booster.R;

/**
 * Bottom-bar screen whose Platform Info row opens M_B_System_Platform_Info.
 */
public class M_B_System_Info extends MemoryBoosterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, in the same order the other screens here keep.
		setContentView(R.layout.m_b_system_info);
		super.onCreate(savedInstanceState);

		findViewById(R.id.llPlatform_Info).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(M_B_System_Info.this, M_B_System_Platform_Info.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on each resume, not only at creation, so coming back to this screen from
		// another one selects SYSTEM_INFO again.
		selectOperations(Operations.SYSTEM_INFO);
	}
}
