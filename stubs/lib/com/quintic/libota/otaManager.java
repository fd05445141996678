/*
 * Stand-in for the Quintic OTA library (not served by any registry): sends a firmware file to the
 * bracelet through a Transport and follows the bracelet's answers. Packets: meta {0x01, size as
 * 4 bytes little-endian, sum of the file's bytes as 2 bytes little-endian}, data {0x02, sequence
 * as 2 bytes little-endian, up to 16 bytes}. The bracelet answers {type, status, ...}: 0x01
 * accepts the meta packet, 0x02 with the sequence accepts a data packet, 0x03 tells whether the
 * whole file verified. Status 0 is success.
 */
package com.quintic.libota;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class otaManager {
	/** Writes one packet to the bracelet. */
	public interface Transport {
		boolean write(byte[] packet);
	}

	private static final int PACKET = 16;
	private static final long TIMEOUT = 5000;
	private Transport transport;
	private byte[] firmware;
	private int sent;
	private long start;
	private long lastAnswer;
	private boolean verified;
	private boolean metaAccepted;
	private volatile bleGlobalVariables.otaResult error;

	public synchronized bleGlobalVariables.otaResult otaStart(String filename, Transport transport) {
		File file = new File(filename);
		firmware = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			for (int at = 0, n; at < firmware.length && (n = in.read(firmware, at, firmware.length - at)) > 0; at += n) {
			}
		} catch (IOException e) {
			return bleGlobalVariables.otaResult.OTA_RESULT_OPEN_FIRMWAREFILE_ERROR;
		}
		if (firmware.length == 0) {
			return bleGlobalVariables.otaResult.OTA_RESULT_FW_SIZE_ERROR;
		}
		this.transport = transport;
		sent = 0;
		verified = false;
		metaAccepted = false;
		error = null;
		start = lastAnswer = System.currentTimeMillis();
		int sum = 0;
		for (byte b : firmware) {
			sum += b & 0xff;
		}
		int size = firmware.length;
		byte[] meta = { 0x01, (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24), (byte) sum, (byte) (sum >> 8) };
		return transport.write(meta) ? bleGlobalVariables.otaResult.OTA_RESULT_SUCCESS : bleGlobalVariables.otaResult.OTA_RESULT_SEND_META_ERROR;
	}

	/** A packet has gone out. */
	public void notifyWriteDataCompleted() {
	}

	/** An answer of the bracelet. */
	public synchronized void otaGetResult(byte[] answer) {
		lastAnswer = System.currentTimeMillis();
		if (answer == null || answer.length < 2 || transport == null) {
			error = bleGlobalVariables.otaResult.OTA_RESULT_RECEIVED_INVALID_PACKET;
		} else if (answer[0] == 0x01) {
			metaAccepted = answer[1] == 0;
			if (metaAccepted) {
				sendNext();
			} else {
				error = bleGlobalVariables.otaResult.OTA_RESULT_DEVICE_NOT_SUPPORT_OTA;
			}
		} else if (answer[0] == 0x02) {
			if (answer[1] != 0) {
				error = bleGlobalVariables.otaResult.OTA_RESULT_PKT_CHECKSUM_ERROR;
			} else {
				sent = Math.min(firmware.length, sent + PACKET);
				if (sent < firmware.length) {
					sendNext();
				}
			}
		} else if (answer[0] == 0x03) {
			verified = answer[1] == 0;
			if (!verified) {
				error = bleGlobalVariables.otaResult.OTA_RESULT_FW_VERIFY_ERROR;
			}
		} else {
			error = bleGlobalVariables.otaResult.OTA_RESULT_RECEIVED_INVALID_PACKET;
		}
	}

	private void sendNext() {
		int length = Math.min(PACKET, firmware.length - sent);
		int sequence = sent / PACKET;
		byte[] packet = new byte[length + 3];
		packet[0] = 0x02;
		packet[1] = (byte) sequence;
		packet[2] = (byte) (sequence >> 8);
		System.arraycopy(firmware, sent, packet, 3, length);
		if (!transport.write(packet)) {
			error = bleGlobalVariables.otaResult.OTA_RESULT_PKT_LEN_ERROR;
		}
	}

	/**
	 * Fills extra with the percentage done, the bytes a second and the seconds so far; the result
	 * is an error once the transfer failed or the bracelet stopped answering.
	 */
	public synchronized bleGlobalVariables.otaResult otaGetProcess(int[] extra) {
		long now = System.currentTimeMillis();
		if (error == null && !verified && now - lastAnswer > TIMEOUT) {
			error = metaAccepted ? bleGlobalVariables.otaResult.OTA_RESULT_DATA_RESPONSE_TIMEOUT
					: bleGlobalVariables.otaResult.OTA_RESULT_META_RESPONSE_TIMEOUT;
		}
		if (error != null) {
			return error;
		}
		int seconds = (int) ((now - start) / 1000);
		extra[0] = verified ? 100 : Math.min(99, sent * 100 / firmware.length);
		extra[1] = (int) (sent * 1000L / Math.max(1, now - start));
		extra[2] = seconds;
		return bleGlobalVariables.otaResult.OTA_RESULT_SUCCESS;
	}

	public synchronized void otaStop() {
		transport = null;
	}
}
