/*
 * Single-method callback: implementers receive one int array per call and return nothing.
 */
package dalretra;

/**
 * 采集数据回调（滤波后的 9 通道数据，用于保存）
 */
public interface ICollectDataInterface {
	void CollectDataClallBack(int[] data);
}
