package si.galsavo.mm.ejb.file;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.entities.FileData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface FileDataEJBLocal {

	String saveFileDataToPublicFolder(String value, FileByteData fileData);

	List<FileData> getQueryFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, FileData filterData, LinkedHashMap<String, Boolean> sortFields);

	String saveTableFileDataToPublicFolder(String value, String value2);

	boolean wasTableDataAlreadyTransferedToFileSystem(MarinaProxy marinaProxy, String value);

	List<FileData> getAllFileDataByIdFileDataList(List<Long> idFileDataList);
}
