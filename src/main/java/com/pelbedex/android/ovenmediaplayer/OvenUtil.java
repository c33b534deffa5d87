/*
 * Static helpers the player builds on: a random instance id, folder creation, the recursive byte
 * size of a folder, and the busy share of the CPU. readUsage samples the aggregate CPU line of
 * /proc/stat twice, 100 ms apart, through readCpuTimes, then compares the two samples.
 */
package com.pelbedex.android.ovenmediaplayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

//------------------------------------------------------------------------------
/// Helpers of the player: instance id, cache folders and CPU usage.
//------------------------------------------------------------------------------
class OvenUtil {
	static String getUuid() {
		// Returns a new random UUID string on every call.
		return UUID.randomUUID().toString();
	}

	static void createFolder(String path) {
		new File(path).mkdirs();
	}

	// Bytes of all files below the folder.
	static long getFolderSize(File dir) {
		long size = 0;
		// listFiles gives null when dir is not a folder or cannot be read, and the size then stays
		// 0.
		File[] files = dir.listFiles();
		if( files != null ) {
			for( File file : files ) {
				size += file.isDirectory() ? getFolderSize(file) : file.length();
			}
		}
		return size;
	}

	// CPU use as a fraction, from two reads of /proc/stat 100 ms apart.
	static float readUsage() {
		try {
			long[] first = readCpuTimes();
			Thread.sleep(100);
			long[] second = readCpuTimes();
			long total = second[0] - first[0];
			// Busy share is one minus the idle share of the elapsed ticks; for example, 100 total
			// and 75 idle ticks give 0.25. No elapsed ticks gives 0.
			return total > 0 ? 1.0f - (float)(second[1] - first[1]) / total : 0;
		} catch (IOException | InterruptedException e) {
			return 0;
		}
	}

	// Total and idle (idle + iowait) times of the "cpu" line.
	private static long[] readCpuTimes() throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"));
		// Only the first line, the aggregate "cpu" line, is read; fields[0] is its label, so the
		// sum starts at index 1.
		String[] fields = reader.readLine().trim().split("\\s+");
		reader.close();
		long total = 0;
		for( int i = 1; i < fields.length; i++ ) {
			total += Long.parseLong(fields[i]);
		}
		// Fields 4 and 5 are the idle and iowait times, counted together as idle.
		return new long[] { total, Long.parseLong(fields[4]) + Long.parseLong(fields[5]) };
	}
}
