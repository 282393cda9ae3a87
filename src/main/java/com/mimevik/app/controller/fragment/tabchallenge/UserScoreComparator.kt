/*
 * Orders challenge scores from most earned points to fewest, counting missing points as -1.
 */
package com.mimevik.app.controller.fragment.tabchallenge

import com.mimevik.app.model.UserChallengeScoreModel

class UserScoreComparator<T> : Comparator<Any> {
    override fun compare(obj1: Any?, obj2: Any?): Int {
        // Swapping obj1 and obj2 makes the order descending: for scores 10 and 5, the code
        // compares 5 with 10, so 10 sorts first.
        val model1 = obj2 as UserChallengeScoreModel
        val model2 = obj1 as UserChallengeScoreModel

        return compareValues(model1.earnedPoints  ?: -1 , model2.earnedPoints ?: -1)
    }

}
