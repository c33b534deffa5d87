/*
 * Reports CPU details. The processor count comes from the Java runtime, and the ABI comes from
 * running the getprop command for ro.product.cpu.abi and mapping its output onto one of four
 * constants, with CPU_ARMEABI for anything unmatched.
 */
package com.pelbedex.android.ovenmediaplayer;

import android.annotation.SuppressLint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

//------------------------------------------------------------------------------
/// CPU 코어 수와 아키텍처를 조회합니다.
//------------------------------------------------------------------------------
public class OvenCpuInfo {
	/**
	 * These fields hold the runtime, process and reader of the most recent getArch call, so
	 * concurrent getArch calls on one instance would share them.
	 */
	private Runtime operator;
	private Process process;
	private BufferedReader bufir;
	
	@SuppressLint("DefaultLocale")
	OvenCpuInfo() {
		
	}
	
	/**
	 * The number of processors available to the JVM at the moment of the call.
	 */
	public int getProcessorCount() {
		return Runtime.getRuntime().availableProcessors();
	}
	static public final int CPU_ARMEABIV7A = 1;
	static public final int CPU_ARMEABI = 2;
	static public final int CPU_X86 = 3;
	static public final int CPU_MIPS = 4;
	@SuppressLint("DefaultLocale")
	public int getArch() {
        // All output lines are concatenated without separators before matching.
        StringBuffer sb = new StringBuffer();
        String temp = null;
        String[] cmd_getprop =
        {"getprop", "ro.product.cpu.abi"};


        operator = Runtime.getRuntime();
		try {
			process = operator.exec(cmd_getprop);
		} catch (IOException e) {
			e.printStackTrace();
		}
        bufir = new BufferedReader(new InputStreamReader( process.getInputStream()));

        while (true) {
            try {
				temp = bufir.readLine();
			} catch (IOException e) {
				e.printStackTrace();
			}
            if (temp == null) {
                break;
            }
            sb.append(temp);
        }
        try {
			bufir.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        process.destroy();

        // Lowercasing uses the default locale, which the DefaultLocale lint suppression accepts.
        // Any value other than the four exact strings, such as "arm64-v8a", falls through to
        // CPU_ARMEABI.
        String cpuArch = sb.toString().toLowerCase();
        if(cpuArch.equals("armeabi-v7a")){
            return CPU_ARMEABIV7A;
        } else if(cpuArch.equals("armeabi")){
            return CPU_ARMEABI;
        } else if(cpuArch.equals("x86")){
            return CPU_X86;
        } else if(cpuArch.equals("mips")){
            return CPU_MIPS;
        } else
        	return CPU_ARMEABI;
	}
}
