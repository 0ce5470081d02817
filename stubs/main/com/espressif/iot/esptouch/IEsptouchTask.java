package com.espressif.iot.esptouch;

import java.util.List;

/** Stand-in for the Esptouch smart-configuration library (see README, stubs/). */
public interface IEsptouchTask {
    void setPackageBroadcast(boolean broadcast);

    void setEsptouchListener(IEsptouchListener listener);

    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    void interrupt();
}
