package com.briterio.performers.model.provider;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.api.ApiResult;
import com.briterio.base.model.api.PagedCall;
import com.briterio.base.model.preferences.UserPreferences;
import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.database.entity.Stage;
import com.briterio.performers.model.database.repository.StageRepository;
import com.briterio.performers.model.rest.PerformersService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Pages the stages from the API into the edition database and gives the stages of a day.
 */
public class StageDataProvider extends DBDataProvider {

    /**
     * Stages that have a performance of the day, in the day's schedule or line-up.
     */
    private static final String STAGES_OF_DAY = "\"id\" IN (SELECT CAST(\"stage_id\" AS INTEGER) FROM \"Performance\" WHERE \"edition_day_id\" = ? AND \"%s\" = 1%s)";

    private static final String BY_PRIORITY = "\"priority\" ASC, \"name\" ASC";

    private PerformersService mDataService;

    @Override
    public void onCreate(@NonNull Context context) {
        super.onCreate(context);
        mDataService = Api.get(getContext()).create(PerformersService.class);
    }

    @NonNull
    private StageRepository getStageRepository() {
        return (StageRepository) getRepository(Stage.class);
    }

    public void sync() {
        final String festivalIdentifier = Api.festival(getContext());
        final String editionIdentifier = Api.edition(getContext());
        final String childEdition = Api.childEdition(getContext());

        (new PagedCall<Stage>() {
            @Override
            protected ApiResult<Stage> onCall(int page) {
                return mDataService.getStages(festivalIdentifier, editionIdentifier, childEdition, 100, page == 1 ? null : page);
            }

            @Override
            protected boolean onReceivedObject(@NonNull Stage obj, @Nullable Calendar lastModifiedDate) {
                if (obj.deleted_at == null) {
                    announceModificationDate(obj.modified_at);
                    getStageRepository().addOrUpdate(obj);
                } else {
                    announceModificationDate(obj.deleted_at);
                    getStageRepository().deleteById(obj.getId());
                }

                return isDateBeforeModifiedDate(TextUtils.isEmpty(obj.deleted_at) ? obj.modified_at : obj.deleted_at, lastModifiedDate);
            }
        }).start(getContext(), Stage.class, "stages");
    }

    /**
     * The stages with a line-up performance on the day, by priority.
     */
    @NonNull
    public List<Stage> getAllStagesForDay(int dayId) {
        return stagesOfDay("show_in_line_up", "", Collections.singletonList(String.valueOf(dayId)));
    }

    /**
     * The stages with a schedule performance on the day, in the user's order.
     */
    @NonNull
    public List<Stage> getStagesForDay(int dayId) {
        return inUserOrder(stagesOfDay("show_in_schedule", "", Collections.singletonList(String.valueOf(dayId))));
    }

    /**
     * The stages where one of the given performances is scheduled on the day, in the user's order.
     */
    @NonNull
    public List<Stage> getFavoriteStagesForDay(int dayId, @Nullable Set<String> performanceIds) {
        if (performanceIds == null || performanceIds.isEmpty()) {
            return new ArrayList<>();
        }

        final List<String> args = new ArrayList<>();
        args.add(String.valueOf(dayId));
        args.addAll(performanceIds);

        final String in = " AND \"id\" IN (" + TextUtils.join(",", Collections.nCopies(performanceIds.size(), "?")) + ")";

        return inUserOrder(stagesOfDay("show_in_schedule", in, args));
    }

    @NonNull
    private List<Stage> stagesOfDay(@NonNull String flag, @NonNull String performanceSelection, @NonNull List<String> args) {
        // Opens the performance table too, which the query reads.
        getRepository(Performance.class);

        return getStageRepository().query(String.format(STAGES_OF_DAY, flag, performanceSelection), args.toArray(new String[0]), BY_PRIORITY);
    }

    /**
     * Puts the stages the user ordered first, in that order; the others follow as they came.
     */
    @NonNull
    private List<Stage> inUserOrder(@NonNull List<Stage> stages) {
        final List<String> order = Arrays.asList(UserPreferences.getStagesOrder(getContext()));
        final List<Stage> ordered = new ArrayList<>(stages);

        Collections.sort(ordered, (one, two) -> {
            int a = order.indexOf(one.getId());
            int b = order.indexOf(two.getId());
            // Unordered stages keep their place after the ordered ones (the sort is stable).
            a = a == -1 ? Integer.MAX_VALUE : a;
            b = b == -1 ? Integer.MAX_VALUE : b;
            return Integer.compare(a, b);
        });

        return ordered;
    }
}
