/*
 * Wraps a diagnosis request implementation so it can be passed where an anj_2 is expected; it only
 * holds the request.
 */
package cronet.diagnosis;

import com.ttnet.org.chromium.net.anj_2;

import org.chromium.diagnosis.CronetDiagnosisRequestImpl;

/**
 * 持有网络诊断请求对象
 */
public final class DiagnosisRequestAdapter implements anj_2 {
    public final CronetDiagnosisRequestImpl request;

    public DiagnosisRequestAdapter(CronetDiagnosisRequestImpl request) {
        this.request = request;
    }

}
