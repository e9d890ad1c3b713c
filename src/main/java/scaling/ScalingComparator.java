/*
 * Orders sizes by their score against one fixed target, best first, for sorting candidate sizes.
 */
package scaling;

import com.journeyapps.barcodescanner.aop_2;

import java.util.Comparator;

public final class ScalingComparator implements Comparator {
            public final ScalingStrategy scaler;
            public final aop_2 size;

            public ScalingComparator(ScalingStrategy strategy, aop_2 size) {
                this.scaler = strategy;
                this.size = size;
            }

            @Override
            public final int compare(Object obj, Object obj2) {
                aop_2 first = (aop_2) obj;
                aop_2 second = (aop_2) obj2;
                ScalingStrategy strategy = this.scaler;
                aop_2 target = this.size;
                float firstScale = strategy.computeScale(first, target);
                // The arguments are swapped so that a higher score sorts earlier. For example,
                // with scores of 0.4 for the first size and 0.9 for the second, the result is
                // positive and the 0.4 size moves after the 0.9 size.
                return Float.compare(strategy.computeScale(second, target), firstScale);
            }
        }
