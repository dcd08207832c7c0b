package com.pridario.memory.cache;

/**
 * Operations of MemoryBooster main page.
 * 
 */
enum Operations {
	/**
	 * Each constant needs a case in selectOperations, which maps it to its marker view.
	 */
	QUICK_BOOST, TASK_KILLER, SYSTEM_INFO, MEMORY_STATUS;
}
