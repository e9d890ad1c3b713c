/*
 * Converts role items to and from the character list model and the reference-image model, and
 * resolves the crop source image and selection identity for a role. Each converter reads names,
 * characterId, image paths and the numeric source code, and it drops or defaults blank values
 * instead of failing. The toRoleItem overloads set lastUpdated from the current time when no
 * timestamp is available, so repeated calls give different results.
 */
package app.zendario.keys

import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.wss.CharacterRef
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.home.page.zendario.data.RoleItem
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType

import app.wellevex.toImageData

import com.callelor.moment.common.upload.OssUrlUtils

/**
 * 角色项映射工具。
 *
 * 提供角色项（[RoleItem]）与各种类型之间的双向转换。
 */
object RoleItemMappers {
    fun createAddRoleItem(): RoleItem {
        return RoleItem(type = RoleItemType.TYPE_ADD)
    }

    fun resolveCropSourceImage(
        item: RoleItem,
        baseImages: List<ImageData>
    ): ImageData? {
        val sourceUrl = item.cropSourceImageUrl.orEmpty().trim()
        // With no crop source URL, the first base image is used, or null when the list is empty.
        if (sourceUrl.isEmpty()) {
            return baseImages.firstOrNull()
        }
        // Matches either the trimmed cdnPath or the trimmed path, and the first hit wins.
        val matched = baseImages.firstOrNull { candidate ->
            candidate.cdnPath.trim() == sourceUrl || candidate.path.trim() == sourceUrl
        }
        // Otherwise a network image is built that downloads from the converted URL, or from the
        // raw one when conversion gives null.
        return matched ?: ImageData(
            type = ImageType.TYPE_NETWORK,
            path = OssUrlUtils.toDownloadUrl(sourceUrl) ?: sourceUrl,
            cdnPath = sourceUrl
        )
    }

    fun selectionIdentity(item: RoleItem): Marker {
        // A non-blank trimmed characterId takes priority over the trimmed name.
        val characterId = item.characterId.orEmpty().trim()
        if (characterId.isNotEmpty()) {
            return PersistedCharacterRef(characterId = characterId)
        }
        return LegacyCharacterRef(name = item.name.trim())
    }

    fun toCharacterItem(item: RoleItem): CharacterItem? {
        val displayName = item.name.trim()
        // Returns null when the name is blank, or when the image has no non-blank cdnPath or path;
        // cdnPath is preferred.
        if (displayName.isBlank()) {
            return null
        }
        val coverImageUrl = item.image?.cdnPath?.takeIf { it.isNotBlank() }
            ?: item.image?.path?.takeIf { it.isNotBlank() }
            ?: return null
        // A source code of 0 is stored as null, and availability is the inverse of disabled.
        return CharacterItem(
            characterId = item.characterId,
            characterDesc = displayName,
            coverImageUrl = coverImageUrl,
            coverImageSource = item.roleSource.value.takeIf { it != 0 },
            available = !item.disabled
        )
    }

    fun toReferImage(item: RoleItem): ReferImage {
        // Unlike toCharacterItem, the name is not trimmed here, and disabled is sent only when
        // true and is null otherwise.
        return ReferImage(
            description = item.name,
            url = item.image?.cdnPath,
            themeColor = item.image?.themeColor,
            characterRef = CharacterRef(
                characterId = item.characterId,
                isOwner = item.isOwner,
                quateVik = item.quateVik,
                source = item.roleSource.value.takeIf { it != 0 },
                disabled = item.disabled.takeIf { it },
                cropArea = item.cropArea,
                cropSourceImageUrl = item.cropSourceImageUrl.takeIf {
                    // The crop source URL is kept only when roleSource is BASE_IMAGE.
                    item.roleSource == ImageSource.BASE_IMAGE
                },
                gender = item.gender,
                genderPopupShown = item.genderPopupShown
            )
        )
    }

    fun toRoleItem(image: ReferImage): RoleItem {
        // isOwner defaults to true when characterRef or its isOwner is null, and lastUpdated is
        // always the current time.
        return RoleItem(
            name = image.description ?: "",
            image = image.toImageData(),
            roleSource = SourceTypeMapper.fromCode(image.source),
            disabled = image.disabled,
            characterId = image.characterId,
            cropArea = image.cropArea,
            cropSourceImageUrl = image.cropSourceImageUrl,
            quateVik = image.quateVik,
            lastUpdated = System.currentTimeMillis(),
            gender = image.gender,
            genderPopupShown = image.genderPopupShown,
            isOwner = image.characterRef?.isOwner ?: true
        )
    }

    fun toRoleItem(item: CharacterItem): RoleItem {
        // Blank names become empty and a blank cover URL leaves image null; only available ==
        // false disables the role, so a null availability stays enabled.
        return RoleItem(
            name = item.characterDesc?.takeIf { it.isNotBlank() }.orEmpty(),
            image = item.coverImageUrl?.takeIf { it.isNotBlank() }?.let { coverImageUrl ->
                ImageData(
                    type = ImageType.TYPE_NETWORK,
                    path = OssUrlUtils.toDownloadUrl(coverImageUrl) ?: coverImageUrl,
                    cdnPath = coverImageUrl
                )
            },
            roleSource = SourceTypeMapper.fromCode(item.coverImageSource),
            disabled = item.available == false,
            characterId = item.characterId,
            lastUpdated = item.latestActiveAt ?: System.currentTimeMillis()
        )
    }
}
