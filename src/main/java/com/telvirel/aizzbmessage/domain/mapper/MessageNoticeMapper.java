/*
 * MyBatis mapper for MessageNotice rows, read and updated either by document id, module and
 * business key, or by a caller-supplied list of department or user ids. Each bulk call binds that
 * id list under the name list.
 */
package com.telvirel.aizzbmessage.domain.mapper;

import com.telvirel.aizzbcommon.util.system.MyMapper;
import com.telvirel.aizzbmessage.domain.model.MessageNotice;
import com.telvirel.aizzbmessage.domain.model.MessageNoticeDto;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MessageNoticeMapper extends MyMapper<MessageNotice>{

	List<MessageNotice> getByBizKey(@Param("moduleId") String moduleId, @Param("bizKey") String bizKey, @Param("deptId") String deptId);

	/**
	 * Marks read every notice to a department or user whose id is in the list; the ids come from the
	 * caller, not from a query here.
	 */
	void readAll(@Param("list") List<String> deptOrUserIds);

	/**
	 * Takes the same caller-supplied id list as readAll.
	 */
	void clearAll(@Param("list") List<String> deptOrUserIds);

	/**
	 * The three flags are primitive booleans, so a caller cannot pass null for them; only the id
	 * list and module list can be null.
	 */
	List<MessageNoticeDto> selectAllNotice(@Param("flag") boolean flag, @Param("list") List<String> deptOrUserIds, @Param("noReadFlag") boolean noReadFlag,
			@Param("replymeFlag") boolean replymeFlag,@Param("moduleList") List<String> moduleList);

	/**
	 * Keyed by document id and one department or user id; handleDate and handleBy come from the
	 * caller rather than from the clock.
	 */
	void updateNoticeStatus(@Param("documentId") String documentId, @Param("handleDate") Date handleDate, @Param("handleBy") String handleBy, @Param("deptOrUserId") String deptOrUserId, @Param("approveType") String approveType);

	void removeMessageNoticeToDocumentNotice(@Param("documentId") String documentId,@Param("documentNoticeIdList") List<String> documentNoticeIdList);

	void updateNoticeWithBeginUser(@Param("documentId") String documentId, @Param("handleDate") Date handleDate, @Param("handleBy") String handleBy, @Param("userId") String userId);

	long selectNoticeNumber(@Param("moduleKey") String moduleKey, @Param("list") List<String> deptOrUserIds,@Param("moduleList") List<String> moduleList);
}
