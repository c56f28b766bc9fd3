/*
 * Stand-in: the interface of the pinyin decoder service of another program (a native decoder
 * reached through Binder), which can't be had. It declares only the twelve calls PinyinInputState
 * makes; PinyinDecoderService serves it from a small table.
 */
package com.android.inputmethod.pinyin;

import android.os.RemoteException;

import java.util.List;

public interface IPinyinDecoderService {
	int imSearch(byte[] pinyin, int length) throws RemoteException;

	int imDelSearch(int pos, boolean isFixedSyllable, boolean clearFixed) throws RemoteException;

	void imResetSearch() throws RemoteException;

	int imChoose(int candId) throws RemoteException;

	int imGetFixedLen() throws RemoteException;

	String imGetPyStr(boolean decoded) throws RemoteException;

	int imGetPyStrLen(boolean decoded) throws RemoteException;

	int[] imGetSplStart() throws RemoteException;

	String imGetChoice(int index) throws RemoteException;

	List<String> imGetChoiceList(int start, int count, int sentFixedLen) throws RemoteException;

	int imGetPredictsNum(String history) throws RemoteException;

	List<String> imGetPredictList(int start, int count) throws RemoteException;
}
