/*
 * Package-private sink taking a byte array and the count of valid bytes.
 */
package dalretra;

/**
 * 接收通道读到的原始字节，交给协议解析（EcgReaderThread / EcgDataCollector）
 */
interface ECGDao {
	void SetECGData(byte[] data, int len);
}
