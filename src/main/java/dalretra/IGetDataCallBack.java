/*
 * Three arguments per call: sampleCount and frameFlags travel with the interleaved samples array.
 */
package dalretra;

/**
 * 心电数据回调：每包解出的样本（9 通道交错）、整帧样本数、每帧的超限标志
 */
public interface IGetDataCallBack {
	void GetDataCallBack(int[] samples, int sampleCount, int[] frameFlags);
}
